// Small stand-in for the gueei.binding data-binding library, written for this project from its callers.
package gueei.binding;

public interface ISyntaxResolver {
}
