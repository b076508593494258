// Small stand-in for the gueei.binding data-binding library, written for this project from its callers.
package gueei.binding;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The attributes of plain views: text (two-way on EditText), textColor, visibility, enabled, src,
 * onClick and onItemClicked.
 */
class PlainViewAttribute extends ViewAttribute<View, Object> {
    /**
     * Only these seven names are known here, and any other name gives null; the library's plain
     * views support many more attributes.
     */
    private static final String[] NAMES = { "text", "textColor", "visibility", "enabled", "src", "onClick", "onItemClicked" };

    private final String name;
    private Object value;
    private boolean showing;

    static PlainViewAttribute create(View view, String name) {
        for (String known : NAMES) {
            if (known.equals(name)) {
                return new PlainViewAttribute(view, name);
            }
        }
        return null;
    }

    private PlainViewAttribute(View view, String name) {
        super(Object.class, view, name);
        this.name = name;
        if (name.equals("text") && view instanceof EditText) {
            ((EditText) view).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // In onTextChanged, so that the activities' own watchers (added after the binding's) read the new value
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!showing) {
                        value = s.toString();
                        changedByView(value);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    @Override
    public Object get() {
        return value;
    }

    @Override
    protected void doSetAttributeValue(final Object newValue) {
        value = newValue;
        if (name.equals("text")) {
            CharSequence text = newValue == null ? "" : newValue instanceof CharSequence ? (CharSequence) newValue : newValue.toString();
            TextView textView = (TextView) view;
            if (!text.toString().equals(textView.getText().toString())) {
                showing = true;
                try {
                    textView.setText(text);
                } finally {
                    showing = false;
                }
            }
        } else if (name.equals("textColor")) {
            if (newValue instanceof Integer) {
                ((TextView) view).setTextColor((Integer) newValue);
            }
        } else if (name.equals("visibility")) {
            if (newValue instanceof Boolean) {
                view.setVisibility((Boolean) newValue ? View.VISIBLE : View.GONE);
            } else if (newValue instanceof Integer) {
                view.setVisibility((Integer) newValue);
            }
        } else if (name.equals("enabled")) {
            if (newValue instanceof Boolean) {
                view.setEnabled((Boolean) newValue);
            }
        } else if (name.equals("src")) {
            if (newValue instanceof Integer) {
                ((ImageView) view).setImageResource((Integer) newValue);
            } else {
                ((ImageView) view).setImageBitmap((Bitmap) newValue);
            }
        } else if (name.equals("onClick")) {
            view.setOnClickListener(newValue == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Command) newValue).InvokeCommand(v);
                }
            });
        } else if (name.equals("onItemClicked")) {
            ((AdapterView<?>) view).setOnItemClickListener(newValue == null ? null : new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    ((Command) newValue).InvokeCommand(itemView, parent, position, id);
                }
            });
        }
    }
}
