/*
 * Declares the Shiro realm and the URL rules: listed public paths map to anon, /logout maps to the
 * logout filter, and every other path maps to authc.
 */
package com.fennotix.framework.config;

import com.fennotix.framework.shiro.realm.UserRealm;

import org.apache.shiro.realm.Realm;
import org.apache.shiro.spring.web.config.DefaultShiroFilterChainDefinition;
import org.apache.shiro.spring.web.config.ShiroFilterChainDefinition;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 权限配置
 */
@Configuration
public class ShiroConfig {

    @Bean
    public Realm userRealm() {
        return new UserRealm();
    }

    /**
     * 除登录页、接口、上传文件、静态资源及接口文档外都需要登录
     */
    @Bean
    public ShiroFilterChainDefinition shiroFilterChainDefinition() {
        DefaultShiroFilterChainDefinition chain = new DefaultShiroFilterChainDefinition();
        for (String path : new String[] { "/login", "/api/**", "/profile/**", "/css/**", "/js/**", "/favicon.ico",
                "/swagger-ui/**", "/swagger-resources/**", "/v2/api-docs", "/v3/api-docs", "/webjars/**" }) {
            chain.addPathDefinition(path, "anon");
        }
        chain.addPathDefinition("/logout", "logout");
        // Any path not matched above requires an authenticated session.
        chain.addPathDefinition("/**", "authc");
        return chain;
    }
}
