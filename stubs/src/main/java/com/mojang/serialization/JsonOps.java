// Stand-in for DataFixerUpper's JSON operations (codecs here read Gson trees directly).
package com.mojang.serialization;

public enum JsonOps {
    INSTANCE
}
