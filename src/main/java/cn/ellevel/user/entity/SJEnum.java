/*
 * Wraps the Symbol enum with three constants: zero, negative, positive.
 */
package cn.ellevel.user.entity;

public class SJEnum {

     public enum Symbol {
         zero,negative,positive
     }
}
