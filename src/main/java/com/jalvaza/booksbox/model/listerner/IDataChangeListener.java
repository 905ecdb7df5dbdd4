/*
 * Single-method callback that receives changed data as an untyped Object through updata.
 */
package com.jalvaza.booksbox.model.listerner;

public interface IDataChangeListener {
    public void updata(Object obj);
}
