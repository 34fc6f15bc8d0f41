/*
 * Runs a caller-supplied callback inside a JTA user transaction obtained from the Spring context,
 * committing on success and rolling back on any exception.
 */
package com.gartazo.framework.core.transaction;

import com.gartazo.framework.component.utils.SpringContextUtil;

import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.jta.JtaTransactionManager;

/**
 * 事务操作处理
 */
public class TransactionHandler {

    private static Logger log = LoggerFactory.getLogger(TransactionHandler.class);

    public static void execute(TransactionExecutor transactionExecutor) {
        TransactionHandler transactionHandler = new TransactionHandler();
        transactionHandler.doExecute(transactionExecutor);
    }

    private void doExecute(TransactionExecutor transactionExecutor) {
        // The Spring context must already hold a JtaTransactionManager bean, and the lookup
        // repeats on every execute call.
        JtaTransactionManager jtaTransactionManager = SpringContextUtil.getBean(JtaTransactionManager.class);
        UserTransaction transaction = jtaTransactionManager.getUserTransaction();
        try {
            transaction.begin();
            transactionExecutor.doHandle();
            transaction.commit();
        } catch (Exception e) {
            log.error("事务错误异常:{}",e);
            try {
                // If rollback itself fails, that failure is thrown instead, so the original
                // exception survives only in the log above.
                transaction.rollback();
            } catch (SystemException e1) {
                e1.printStackTrace();
                log.error("事务回滚异常:{}",e1);
                throw new RuntimeException(e1.getMessage(),e1);
            }
            // Checked and unchecked failures alike leave as RuntimeException, with the original
            // exception kept as its cause.
            throw new RuntimeException(e.getMessage(),e);
        }

    }

}
