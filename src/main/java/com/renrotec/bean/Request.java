package com.renrotec.bean;

/**
 * A request body: the Header and its Param, serialised by Gson as {"header":{...},"param":{...}}.
 */
public class Request {
    Header header;
    Param param;

    public Request(Header header, Param param) {
        this.header = header;
        this.param = param;
    }
}
