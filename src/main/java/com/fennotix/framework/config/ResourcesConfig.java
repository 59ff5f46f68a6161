package com.fennotix.framework.config;

import com.fennotix.common.config.SysBusinessConfig;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 资源映射：profile目录映射到 /profile/**
 */
@Configuration
public class ResourcesConfig implements WebMvcConfigurer {

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // The trailing slash marks the location as a directory, so /profile/download/x.xlsx
        // resolves to that file under the profile directory.
        registry.addResourceHandler("/profile/**").addResourceLocations("file:" + SysBusinessConfig.getProfile() + "/");
    }
}
