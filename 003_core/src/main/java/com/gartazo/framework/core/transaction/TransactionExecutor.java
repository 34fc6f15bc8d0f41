/*
 * Callback holding the work that TransactionHandler runs inside one JTA transaction.
 */
package com.gartazo.framework.core.transaction;

/**
 * 事务执行
 */
public interface TransactionExecutor {

    void doHandle();

}
