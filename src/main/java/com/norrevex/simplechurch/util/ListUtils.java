package com.norrevex.simplechurch.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    public interface Function<A, B> {
        B apply(A x);
    }

    /**
     * A new list holding function applied to each element, in order.
     */
    public <A, B> List<B> convertAll(List<A> list, Function<A, B> function) {
        List<B> result = new ArrayList<>(list.size());
        for (A item : list) {
            result.add(function.apply(item));
        }
        return result;
    }
}
