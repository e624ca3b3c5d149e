// Stand-in for com.PinkiePie: it stands where the app's ad loading and showing calls were, and does nothing.
package com;

public class PinkiePie {
    public static void DianePie() {
    }
}
