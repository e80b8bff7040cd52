// Stand-in for the galberia base library (private, not served): the module type its registry keys on.
package com.galberia.library.module;

public interface Module {
}
