// Small stand-in for the minezo.binding data-binding library, written for this project from its callers.
package minezo.binding;

public interface ISyntaxResolver {
}
