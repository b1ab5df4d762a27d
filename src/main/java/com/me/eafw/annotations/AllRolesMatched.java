/*
 * Runtime-retained name-binding annotation for resource methods or classes that declares the role
 * requirements for a call.
 */
package com.me.eafw.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.annotation.security.RolesAllowed;
import javax.ws.rs.NameBinding;

@NameBinding
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface AllRolesMatched {
    // Each entry is one role group, and meeting any single group is enough.
    RolesAllowed[] value();
}
