package com.calnorix.kidlocker.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The device as a Parse object; App registers this subclass before Parse.initialize.
 */
@ParseClassName("Device")
public class Device extends ParseObject {
}
