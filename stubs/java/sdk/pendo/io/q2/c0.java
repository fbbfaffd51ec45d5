// Local stand-in for a type of the Pendo Android SDK (its bundled copy of an HTTP client), which no
// registry serves. A request body; the converters here only check types against it.
package sdk.pendo.io.q2;

public abstract class c0 {
}
