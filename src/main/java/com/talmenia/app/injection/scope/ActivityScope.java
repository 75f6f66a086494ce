/*
 * Scope annotation, kept at runtime, under which a component shares one instance per binding.
 */
package com.talmenia.app.injection.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope {
}
