package com.meldarix.sem.bean;

/**
 * Pairs a slip id with a sequence number and has no behaviour.
 */
public class ContractSigning {
    public int 单ID;    //单据ID
    public int 序号;
}
