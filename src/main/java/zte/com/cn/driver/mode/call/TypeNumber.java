/*
 * Pairs one phone number with its type label.
 */
package zte.com.cn.driver.mode.call;

public class TypeNumber {
    public String type;
    public String number;
}
