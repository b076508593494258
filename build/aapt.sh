#!/bin/bash
# Packages the resources with aapt, writes the test_config.properties through which Robolectric finds
# the app, and fails when aapt's R has other values than the committed R.java (which is never edited).
# Usage: bash build/aapt.sh <target dir>   (run from the project directory)
set -euo pipefail
cd "$(dirname "$0")/.."
target=$(mkdir -p "${1:-target}" && cd "${1:-target}" && pwd)
out=$target/aapt
base=$(pwd)
rm -rf "$out/r"
mkdir -p "$out/r" "$out/config/com/android/tools"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/app.apk" -J "$out/r"

cat > "$out/config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/app.apk
EOF

# every class.name=value of an R.java, one a line, sorted (comments, whitespace and format ignored)
values() {
    perl -0777 -ne 's{/\*.*?\*/}{}gs; s{//[^\n]*}{}g; my $c = "";
        while (/class\s+(\w+)|int\s*(?:\[\s*\])?\s+(\w+)\s*=\s*(\{[^}]*\}|[^;]+);/g) {
            if (defined $1) { $c = $1; next; }
            my ($n, $v) = ($2, lc $3); $v =~ s/\s+//g; print "$c.$n=$v\n"; }' "$1" | sort
}
if ! diff <(values src/main/java/com/galtedor/colorcapture3/R.java) \
          <(values "$out/r/R.java") > "$out/r.diff"; then
    echo "aapt's R differs from src/main/java/com/galtedor/colorcapture3/R.java (< committed, > aapt):" >&2
    grep '^[<>]' "$out/r.diff" >&2
    exit 1
fi
echo "aapt: R matches src/main/java/com/galtedor/colorcapture3/R.java"
