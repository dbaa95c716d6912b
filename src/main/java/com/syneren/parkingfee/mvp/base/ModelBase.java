/*
 * Declares one initHandler hook, which several feature util interfaces inherit.
 */
package com.syneren.parkingfee.mvp.base;

public  interface ModelBase {
  void initHandler();
}
