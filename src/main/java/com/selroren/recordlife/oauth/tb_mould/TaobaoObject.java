package com.selroren.recordlife.oauth.tb_mould;

import java.io.Serializable;

/**
 * Base class for serializable Taobao model objects
 */
public abstract class TaobaoObject implements Serializable {
    /**
     * Change only when this class's serialized form changes incompatibly.
     */
    private static final long serialVersionUID = 1L;

}
