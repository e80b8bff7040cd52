// Stand-in for the galberia base library (private, not served): the module registered by default.
package com.galberia.library.impl;

import com.galberia.library.module.Module;

public class DefaultModule implements Module {
}
