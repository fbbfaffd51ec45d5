// Local stand-in for a type of the Pendo Android SDK (its bundled copy of an HTTP client), which no
// registry serves. Marks a method whose response body is handed over as it is, without being read into memory.
package sdk.pendo.io.f6;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface w {
}
