package com.jallevan.aqu.Utils;

/**
 * The screens' encryptor. They only construct it: no screen encrypts anything, the token is sent
 * as it is.
 */
public class MCrypt {
}
