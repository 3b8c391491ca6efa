/*
 * Plain holder for HTTPS settings: certificate input streams, a BKS keystore stream with its
 * password, and the host names to verify. Callers fill it through setters, and code that sets up
 * the HTTPS connection reads it back through getters. Nothing here validates, copies or closes the
 * streams.
 */
package com.pingan.networklib;

import java.io.InputStream;

public class HttpsProtocal {

    private InputStream[] cers;

    private InputStream bksFIleInputStream;

    private String password;

    private String[] vertifyHostName;

    public HttpsProtocal() {

    }

    public InputStream[] getCertificates() {
        return cers;
    }

    public InputStream getBksFile(){
        return bksFIleInputStream;
    }

    public String getPassword(){
        return password;
    }

    public void setCertificates(InputStream... cers) {
        // Stores the varargs array itself, so calling with no arguments stores an empty array, not
        // null.
        this.cers = cers;
    }

    public void setBksFile(InputStream bksFIleInputStream){
        this.bksFIleInputStream = bksFIleInputStream;
    }

    public void setPassword(String password){
        this.password = password;
    }

    public void setVertifyHostName(String... vertifyHostName) {
        // Stores the varargs array as given; with no arguments this is an empty array.
        this.vertifyHostName = vertifyHostName;
    }

    public String[] getVertifyHostName() {
        return vertifyHostName;
    }
}
