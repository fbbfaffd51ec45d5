// Local stand-in for a type of the Pendo Android SDK (its bundled copy of an HTTP client), which no
// registry serves. Adapts a call of response type R into a value of type T.
package external.sdk.pendo.io.retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

public interface b<R, T> {
    /** The type of the response body. */
    Type a();

    T a(sdk.pendo.io.e6.a<R> call);

    /** Makes adapters for the return types it handles; returns null for any other type. */
    abstract class a {
        public abstract b<?, ?> a(Type returnType, Annotation[] annotations, o retrofit);

        /** The upper bound of the type argument at index, e.g. Foo for X<? extends Foo>. */
        protected static Type a(int index, ParameterizedType type) {
            Type argument = type.getActualTypeArguments()[index];
            if (argument instanceof WildcardType) {
                return ((WildcardType) argument).getUpperBounds()[0];
            }
            return argument;
        }

        /** The raw class of type, e.g. List for List<String>. */
        protected static Class<?> a(Type type) {
            return r.b(type);
        }
    }
}
