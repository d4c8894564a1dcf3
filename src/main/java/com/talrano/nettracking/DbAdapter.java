package com.talrano.nettracking;

/** The type of the screens' unused "db" field; nothing else of it is used. */
class DbAdapter {
}
