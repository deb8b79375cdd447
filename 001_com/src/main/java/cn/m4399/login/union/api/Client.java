/*
 * Immutable pair of a client id and a customer value, set once by the constructor and read through
 * accessors of the same names.
 */
package cn.m4399.login.union.api;

/**
 * The app as the login server knows it: its client id and the customer it belongs to.
 */
public class Client {
    private final String id;
    private final String customer;

    public Client(String id, String customer) {
        this.id = id;
        this.customer = customer;
    }

    public String id() {
        return id;
    }

    public String customer() {
        return customer;
    }
}
