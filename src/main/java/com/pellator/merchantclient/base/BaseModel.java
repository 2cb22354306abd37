/*
 * Empty abstract base type with no fields or methods.
 */
package com.pellator.merchantclient.base;

public abstract class BaseModel {

}
