/*
 * Run on its own to write the ORMLite table configuration file ormlite_config.txt, which the
 * database helpers load as a raw resource.
 */
package com.galtedor.colorcapture.database.generation;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

public final class OrmLiteGenerationUtil extends OrmLiteConfigUtil {
    public static void main(String[] args) throws SQLException, IOException {
        writeConfigFile("ormlite_config.txt");
    }
}
