/*
 * Row callback; call(position) here just returns, declaring Exception.
 */
package com.evnenix.adapters;

public class AdvancedSearchCallable {

    public void call(int position) throws Exception{
        return;
    }
}
