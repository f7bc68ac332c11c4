/*
 * Declares an empty final class with no fields or methods.
 */
package com.welvavio.wsalliance.activity;

public final class SignDateActivity$7$$ExternalSyntheticApiModelOutline0 {
}
