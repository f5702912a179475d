/* Stand-in for the CC component bus's component type. */
package com.billy.cc.core.component;

public interface IComponent {

    String getName();

    boolean onCall(CC cc);
}
