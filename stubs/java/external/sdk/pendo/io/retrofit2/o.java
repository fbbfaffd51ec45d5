// Local stand-in for a type of the Pendo Android SDK (its bundled copy of an HTTP client), which no
// registry serves. The client that asks the factories for converters and adapters; they only receive it.
package external.sdk.pendo.io.retrofit2;

public final class o {
}
