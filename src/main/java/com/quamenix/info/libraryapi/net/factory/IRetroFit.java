/*
 * Contract for producing Retrofit clients keyed by a token, a school code, or both.
 */
package com.quamenix.info.libraryapi.net.factory;

import retrofit2.Retrofit;

public interface IRetroFit {
    Retrofit getRetrofit(String token);

    Retrofit getRetrofitCode(String schoolCode);

    Retrofit getRetrofits(String token, String schoolCode);
}
