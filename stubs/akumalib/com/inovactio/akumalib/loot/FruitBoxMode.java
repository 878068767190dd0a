/* Stand-in for AkumaLib's FruitBoxMode (stubs/akumalib): only what net.jaltelor calls. */
package com.inovactio.akumalib.loot;

/** How AkumaLib's box contents meet Mine Mine no Mi's: in boxes of their own, or mixed into the same tables. */
public enum FruitBoxMode {
    SEPARATE, MIXED
}
