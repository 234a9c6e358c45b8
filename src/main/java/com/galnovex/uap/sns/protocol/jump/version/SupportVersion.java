/*
 * Kept at runtime and allowed only on types, so the range can be read from a packet class by
 * reflection. Example: start 2.0 and end 3.0 cover 2.0 and 2.5 but not 3.0.
 */
package com.galnovex.uap.sns.protocol.jump.version;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The client versions a packet class is meant for, from start (included) to end (excluded); by
 * default every version.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SupportVersion {

    float start() default 0f;

    float end() default Float.MAX_VALUE;
}
