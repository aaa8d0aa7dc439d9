/*
 * Implements the factory by handing each method to a fresh TokenVerson011RetroFit, so the token,
 * school-code and combined clients all come from that class. Any reuse across calls happens
 * through that class's static fields, not here.
 */
package com.quamenix.info.libraryapi.net.factory;

import com.quamenix.info.libraryapi.net.factory.install.TokenVerson011RetroFit;

import retrofit2.Retrofit;

public class Verson11TokenRetroFitFactory implements RetrofitAbstractFactory {
    @Override
    public Retrofit createVersion11AndTokenRetrofit(String token) {
        return new TokenVerson011RetroFit().getRetrofit(token);
    }

    @Override
    public Retrofit createVersion11AndCodeRetrofit(String schoolCode) {
        return new TokenVerson011RetroFit().getRetrofitCode(schoolCode);
    }

    @Override
    public Retrofit createVersion11AndTokenRetrofits(String token, String schoolCode) {
        return new TokenVerson011RetroFit().getRetrofits(token,schoolCode);
    }
}
