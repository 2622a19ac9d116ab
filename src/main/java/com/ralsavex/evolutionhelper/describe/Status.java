/*
 * Three-valued status carried by each ReqLine: met, not met, or unknown.
 */
package com.ralsavex.evolutionhelper.describe;

public enum Status { MET, NOT_MET, UNKNOWN }
