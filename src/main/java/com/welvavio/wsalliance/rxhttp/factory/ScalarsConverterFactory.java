/*
 * The static create() returns Retrofit's scalars factory under this app's package name; the
 * private constructor blocks instances.
 */
package com.welvavio.wsalliance.rxhttp.factory;

import retrofit2.Converter;

/**
 * Converter for String (and primitive) request and response bodies; delegates to Retrofit's
 * converter-scalars.
 */
public final class ScalarsConverterFactory {

    private ScalarsConverterFactory() {
    }

    public static Converter.Factory create() {
        return retrofit2.converter.scalars.ScalarsConverterFactory.create();
    }
}
