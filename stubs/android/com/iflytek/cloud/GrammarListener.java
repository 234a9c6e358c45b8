package com.iflytek.cloud;

/**
 * Stand-in of the speech SDK's grammar-build callback; the project only passes it on, so it has
 * no members.
 */
public interface GrammarListener {
}
