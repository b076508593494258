// Small stand-in for the gueei.binding data-binding library, written for this project from its callers.
package gueei.binding;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Inflates layouts recording each view's attributes in the binding namespace, and binds them to a view
 * model. A value is a path of public fields from the view model ("Card.Number", observables on the way
 * unwrapped), "." for the view model itself, or a resource literal: @string/x gives its text, any other
 * type its id. itemSource/itemTemplate take comma-separated lists.
 */
public class Binder {
    private static final String BINDING_NAMESPACE = "http://www.gueei.com/android-binding/";

    private static final String ATTRIBUTE_ITEM_SOURCE = "itemSource";
    private static final String ATTRIBUTE_ITEM_TEMPLATE = "itemTemplate";

    public static class InflateResult {
        public View rootView;

        /** Binding attributes of each inflated view, in layout order: a String path or a Literal. */
        final Map<View, Map<String, Object>> attributes = new LinkedHashMap<View, Map<String, Object>>();
        final Map<View, Map<String, ViewAttribute<?, ?>>> viewAttributes = new LinkedHashMap<View, Map<String, ViewAttribute<?, ?>>>();
        final List<PropertyBinding> bindings = new ArrayList<PropertyBinding>();
    }

    /** A resource literal's value. */
    static class Literal {
        final Object value;

        Literal(Object value) {
            this.value = value;
        }
    }

    /**
     * The library's init readies the binder for the given application before any layout is
     * inflated; this stub ignores the application and does nothing.
     */
    public static void init(Application application) {
        // Nothing to set up: the binder keeps no global state.
    }

    public static InflateResult inflateView(Context context, int layoutId, ViewGroup parent, boolean attachToRoot) {
        final InflateResult result = new InflateResult();
        final LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context viewContext, AttributeSet attrs) {
                View view = createView(inflater, name, viewContext, attrs);
                if (view != null) {
                    recordAttributes(result, view, viewContext, attrs);
                }
                return view;
            }

            @Override
            public View onCreateView(String name, Context viewContext, AttributeSet attrs) {
                return onCreateView(null, name, viewContext, attrs);
            }
        });
        result.rootView = inflater.inflate(layoutId, parent, attachToRoot);
        return result;
    }

    private static View createView(LayoutInflater inflater, String name, Context context, AttributeSet attrs) {
        String[] prefixes = name.indexOf('.') != -1 ? new String[] { null }
                : new String[] { "android.widget.", "android.view." };
        for (String prefix : prefixes) {
            try {
                return inflater.createView(context, name, prefix, attrs);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        return null; // not a view class (e.g. fragment): left to the inflater
    }

    private static void recordAttributes(InflateResult result, View view, Context context, AttributeSet attrs) {
        Map<String, Object> recorded = null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String namespace = (attrs instanceof XmlPullParser) ? ((XmlPullParser) attrs).getAttributeNamespace(i)
                    : attrs.getAttributeNamespace(i);
            if (!BINDING_NAMESPACE.equals(namespace)) {
                continue;
            }
            if (recorded == null) {
                recorded = new LinkedHashMap<String, Object>();
                result.attributes.put(view, recorded);
            }
            // aapt compiles a lone @type/name into a resource reference
            int resId = attrs.getAttributeResourceValue(i, 0);
            String value = attrs.getAttributeValue(i);
            recorded.put(attrs.getAttributeName(i), resId != 0 ? resource(context, resId)
                    : value.indexOf(',') != -1 ? value : parseValue(context, value));
        }
    }

    private static Object parseValue(Context context, String value) {
        value = value.trim();
        if (!value.startsWith("@")) {
            return value;
        }
        Resources resources = context.getResources();
        int slash = value.indexOf('/');
        int resId = resources.getIdentifier(value.substring(slash + 1), value.substring(1, slash), context.getPackageName());
        if (resId == 0) {
            throw new IllegalArgumentException("No resource " + value);
        }
        return resource(context, resId);
    }

    private static Literal resource(Context context, int resId) {
        Resources resources = context.getResources();
        return new Literal("string".equals(resources.getResourceTypeName(resId)) ? resources.getText(resId) : resId);
    }

    public static View bindView(Context context, InflateResult result, Object viewModel) {
        for (PropertyBinding binding : result.bindings) {
            binding.unbind();
        }
        result.bindings.clear();

        for (Map.Entry<View, Map<String, Object>> entry : result.attributes.entrySet()) {
            View view = entry.getKey();
            Map<String, Object> attributes = entry.getValue();
            for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
                String name = attribute.getKey();
                if (name.equals(ATTRIBUTE_ITEM_TEMPLATE)) {
                    continue;
                }
                if (name.equals(ATTRIBUTE_ITEM_SOURCE)) {
                    bindItemSource(context, result, (AdapterView<?>) view, viewModel, attribute.getValue(),
                            attributes.get(ATTRIBUTE_ITEM_TEMPLATE));
                    continue;
                }
                final ViewAttribute<?, ?> viewAttribute = getAttribute(result, view, name);
                bind(result, viewModel, attribute.getValue(), new PropertyBinding.Sink() {
                    @Override
                    public void push(Object value) {
                        viewAttribute.doSetAttributeValue(value);
                    }
                }, viewAttribute);
            }
        }
        return result.rootView;
    }

    private static void bind(InflateResult result, Object viewModel, Object value, PropertyBinding.Sink sink,
            ViewAttribute<?, ?> attribute) {
        if (value instanceof Literal) {
            sink.push(((Literal) value).value);
        } else {
            PropertyBinding binding = new PropertyBinding(viewModel, (String) value, sink, attribute);
            result.bindings.add(binding);
            binding.bind();
        }
    }

    private static ViewAttribute<?, ?> getAttribute(InflateResult result, View view, String name) {
        Map<String, ViewAttribute<?, ?>> attributes = result.viewAttributes.get(view);
        if (attributes == null) {
            attributes = new LinkedHashMap<String, ViewAttribute<?, ?>>();
            result.viewAttributes.put(view, attributes);
        }
        ViewAttribute<?, ?> attribute = attributes.get(name);
        if (attribute == null) {
            if (view instanceof IBindableView) {
                attribute = ((IBindableView<?>) view).createViewAttribute(name);
            }
            if (attribute == null) {
                attribute = PlainViewAttribute.create(view, name);
            }
            if (attribute == null) {
                throw new IllegalArgumentException("Attribute " + name + " is not defined for " + view.getClass().getName());
            }
            attributes.put(name, attribute);
        }
        return attribute;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void bindItemSource(Context context, InflateResult result, AdapterView view, Object viewModel,
            Object sources, Object templates) {
        List<Object> sourceValues = split(sources);
        List<Object> templateValues = split(templates);
        int[] templateIds = new int[templateValues.size()];
        for (int i = 0; i < templateIds.length; i++) {
            Object template = templateValues.get(i);
            templateIds[i] = (Integer) (template instanceof Literal ? ((Literal) template).value
                    : ((Literal) parseValue(context, (String) template)).value);
        }
        final ItemSourceAdapter adapter = new ItemSourceAdapter(context, sourceValues.size(), templateIds);
        for (int i = 0; i < sourceValues.size(); i++) {
            final int index = i;
            bind(result, viewModel, sourceValues.get(i), new PropertyBinding.Sink() {
                @Override
                public void push(Object value) {
                    adapter.setSource(index, (List<?>) value);
                }
            }, null);
        }
        view.setAdapter(adapter);
    }

    private static List<Object> split(Object value) {
        List<Object> values = new ArrayList<Object>();
        if (value instanceof String) {
            for (String part : ((String) value).split(",")) {
                values.add(part.trim());
            }
        } else if (value != null) {
            values.add(value);
        }
        return values;
    }
}
