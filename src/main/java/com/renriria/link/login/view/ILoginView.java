package com.renriria.link.login.view;

public interface ILoginView {
    /**
     * get user name
     *
     * @return String user name
     */
    String getUserName();

    /**
     * get input password
     *
     * @return String password
     */
    String getPassword();

    /**
     * clear password
     */
    void clearPassword();
}
