/*
 * Empty marker interface with no methods.
 */
package com.jalvaza.booksbox.ointerface;

public interface IResponseModel {
}
