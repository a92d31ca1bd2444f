/*
 * Stand-in for the ad SDK's class that owns the button: the SDK is not served. It only keeps the
 * last point that ButtonLayoutListener reports.
 */
package com.appbrain.a;

final class u {
    int x, y;

    static void b(u owner, int x, int y) {
        owner.x = x;
        owner.y = y;
    }
}
