/*
 * Pairs a Header with a Temp parameter object as one request; both can be given to the constructor
 * or changed through the setters.
 */
package com.renrotec.bean;

public class RequestTemp {
    Header header;
    Temp param;

    public RequestTemp() {
    }

    public RequestTemp(Header header, Temp param) {
        this.header = header;
        this.param = param;
    }

    /**
     * Starts with Request{ rather than the class name, and nests the toString output of header and
     * param.
     */
    @Override
    public String toString() {
        return "Request{" +
                "header=" + header +
                ", param=" + param +
                '}';
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Temp getParam() {
        return param;
    }

    public void setParam(Temp param) {
        this.param = param;
    }

}
