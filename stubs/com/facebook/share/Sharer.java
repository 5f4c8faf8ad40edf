/* Stand-in for the Facebook SDK: its sign-in, graph and sharing service can't be reached here. */
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
