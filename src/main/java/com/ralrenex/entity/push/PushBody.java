/*
 * Empty abstract class with no fields or methods, giving subclasses only a common supertype.
 */
package com.ralrenex.entity.push;

public abstract class PushBody {
}
