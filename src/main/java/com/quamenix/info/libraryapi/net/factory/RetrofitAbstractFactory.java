/*
 * Factory contract returning Retrofit clients set up with a token, a school code, or both
 * together.
 */
package com.quamenix.info.libraryapi.net.factory;

import retrofit2.Retrofit;

public interface RetrofitAbstractFactory {
    Retrofit createVersion11AndTokenRetrofit(String token);

    Retrofit createVersion11AndCodeRetrofit(String schoolCode);
    Retrofit createVersion11AndTokenRetrofits(String token, String schoolCode);
}
