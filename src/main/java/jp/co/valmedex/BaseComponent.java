/*
 * Empty base type that AdListenerBase extends; it holds no state or behaviour.
 */
package jp.co.valmedex;

public class BaseComponent {
}
