package com.jalvilia.rapiddeploy.domain.editor;

import org.w3c.dom.Document;

/**
 * Defines method signature which must be implemented by any editor XML objects
 */
public interface XmlObjectReferences<T> {
    /**
     * Takes a parent XML document and resolves all the idRefs to linked objects. This is necessary due to the fact that linked objects can refer to themselves of an object further down the chain
     * so the link is made
     */
    public void resolveIdReferencesToObjects(Document doc);
 }
