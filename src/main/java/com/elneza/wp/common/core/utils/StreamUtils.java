/*
 * Stream shortcuts over a list: filter gives a new list of the matching items, and findFirst the
 * first match, if any.
 */
package com.elneza.wp.common.core.utils;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StreamUtils {

    private StreamUtils() {
    }

    public static <T> List<T> filter(List<T> list, Predicate<? super T> predicate) {
        return list.stream().filter(predicate).collect(Collectors.toList());
    }

    public static <T> Optional<T> findFirst(List<T> list, Predicate<? super T> predicate) {
        return list.stream().filter(predicate).findFirst();
    }
}
