package controller;

/** The device the update controller is to connect to. */
public class ConnectRequest {
    public String address;
}
