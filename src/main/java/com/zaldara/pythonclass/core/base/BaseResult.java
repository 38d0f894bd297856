package com.zaldara.pythonclass.core.base;

/**
 * Base of the beans that Gson fills from server replies and sandbox files.
 */
public class BaseResult {
}
