/*
 * Generic tree contract: SelectableNode children, addChild returning C, parent typed P.
 */
package com.jalvilia.rapiddeploy.domain.deploy.pojo;

import java.util.List;

public interface Selectable<C, P>
{
    public List<SelectableNode> getChildren();
    public C addChild(C child);
    public P getParent();
}
