// Stand-in for EasyPermissions (not served here): asks for permissions through the platform and reports the result to its callback.
package com.ficat.easypermissions.bean;

public class Permission {
}
