/*
 * Declares an empty package-private class with no fields or methods.
 */
package zte.com.cn.driver.mode.service;

class ServiceStub {

}
